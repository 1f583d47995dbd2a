package com.quarador.android.listview_library_refrush;

/**
 * The texts shown by a pull-to-refresh header or footer.
 */
public interface ILoadingLayout
{
	/** A second line under the label, e.g. the time of the last update; empty hides it. */
	public void setLastUpdatedLabel(CharSequence label);

	/** Shown while the user pulls, before the pull is far enough. */
	public void setPullLabel(CharSequence pullLabel);

	/** Shown while the refresh runs. */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown when the pull is far enough that releasing starts a refresh. */
	public void setReleaseLabel(CharSequence releaseLabel);
}
