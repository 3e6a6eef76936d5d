package com.zalterel.base.entity;

import java.io.Serializable;

/**
 * A push message from its data payload. It travels to scheduled jobs in a Bundle, so it is
 * Serializable.
 */
public class MyMessage implements Serializable {

    public String action;

    public String title;

    public String body;

    public long delay;

    public boolean force;
}
