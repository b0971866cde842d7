package com.rallalix.mine.mycity;

/**
 * 城市
 */
public class CityBean extends PlaceBean {
}
