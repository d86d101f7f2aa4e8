package com.nornetix.widget;

/**
 * Declares no members. It is package-private, so it is visible only inside com.nornetix.widget.
 */
class Placeholder {}
