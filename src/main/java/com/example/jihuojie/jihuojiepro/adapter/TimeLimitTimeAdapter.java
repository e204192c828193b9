package com.example.jihuojie.jihuojiepro.adapter;

/**
 * 限时抢购的时间段适配器。TimeLimitActivity only declares a field of this type and never creates
 * one, so the class has no members.
 */
public class TimeLimitTimeAdapter {
}
