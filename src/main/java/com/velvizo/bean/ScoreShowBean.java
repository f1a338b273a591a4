package com.velvizo.bean;

/**
 * The user's score display as the backend sends it; the app stores it whole as JSON.
 */
public class ScoreShowBean {
}
