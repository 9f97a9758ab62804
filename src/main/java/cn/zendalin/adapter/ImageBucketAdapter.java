/*
 * Declares an adapter class that has no members.
 */
package cn.zendalin.adapter;

public class ImageBucketAdapter {}
