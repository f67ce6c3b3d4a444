/*
 * Package-private string names for badge record columns, including an _id key.
 */
package com.example.Utilities;

interface BadgeColumns {
    String CLASS = "class";
    String PACKAGE = "package";
    String ICON = "icon";
    String BADGE_COUNT = "badgecount";
    String ID = "_id";
}
