package com.rallalix.mine.mycity;

/**
 * 省份或直辖市
 */
public class ProvinceBean extends PlaceBean {
}
