package com.rallalix.mine.mycity;

/**
 * 县或区
 */
public class AreaBean extends PlaceBean {
}
