package com.raldeto.mobile.android.ordering.model.member;

/**
 * Address of a nutrition club, or of a member (MemberAddresses). It arrives with the club data;
 * the app reads none of its values.
 */
public class Address
{
}
