package com.garleno.garleno.model;

/**
 * 类名：公告
 */
public class Notice {
}
