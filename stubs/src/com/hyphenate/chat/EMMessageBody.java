/*
 * Stand-in for the Hyphenate chat client's message body (a chat service, see EMClient).
 */
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
}
