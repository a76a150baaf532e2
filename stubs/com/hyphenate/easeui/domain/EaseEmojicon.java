/*
 * Stand-in for com.hyphenate.easeui.domain.EaseEmojicon of the Easemob EaseUI kit: an emoji of the
 * chat input menu (the app only names it as a callback parameter).
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
}
