package com.velvizo.pengyouq;

/**
 * A listener that the push receiver holds for screens that react to a notification.
 */
public interface BRInteraction {
}
