package com.garleno.garleno.model;

/**
 * 类名：意见反馈提交结果
 */
public class FeedBack {
}
