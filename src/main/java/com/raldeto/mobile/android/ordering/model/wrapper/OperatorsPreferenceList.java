package com.raldeto.mobile.android.ordering.model.wrapper;

import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.List;

/**
 * The operators of a club as last stored in the preferences, to find the ones that left.
 */
public class OperatorsPreferenceList
{
	List<Operator> operators;

	public List<Operator> getOperators()
	{
		return operators;
	}

	public void setOperators(List<Operator> operators)
	{
		this.operators = operators;
	}
}
