package com.netease.blog;

/**
 *
 * ***************** 占位 *****************
 *
 */
public final class PlaceholderH {
}
