package com.entity;

/**
 * Friend entry type of the manage-friends list.
 */
public class ManageFriendEntity {
}
