package com.quarador.android;

import java.util.Comparator;

/**
 * Orders by level, lower first, then by show time, earlier first. A null on either side compares
 * as 0.
 */
public class FormSort implements Comparator<Form>
{
	@Override
	public int compare(Form f1, Form f2)
	{
		int result = 0;
		
		if(null != f1 && null != f2)
		{
			if(f1.getLevel() == f2.getLevel())
			{
				if(f1.getShowTime() > f2.getShowTime())
				{
					result = 1;
				}
				else
				{
					result = -1;
				}
			}
			else
			{
				if(f1.getLevel() > f2.getLevel())
				{
					result = 1;
				}
				else
				{
					result = -1;
				}
			}
		}

		return result;
	}
}
