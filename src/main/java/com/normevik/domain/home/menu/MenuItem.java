package com.normevik.domain.home.menu;

/**
 * One entry of the left menu.
 */
public class MenuItem {
}
