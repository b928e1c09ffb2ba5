package com.raldeto.mobile.android.ordering.model.member;

/**
 * Location of a nutrition club. It arrives with the club data; the app reads none of its values.
 */
public class Location
{
}
