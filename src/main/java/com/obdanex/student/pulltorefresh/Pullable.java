package com.obdanex.student.pulltorefresh;

/**
 * The <b>Pullable</b> class is the implementation for Pullable. Both the View
 * inherit from Pullable are Pull-to-refresh-able. <br/>
 */
public interface Pullable {
	/**
	 * Judge whether the View is ready to pull down
	 * 
	 * @return true if the View can be pulled down
	 */
	boolean canPullDown();

	/**
	 * Judge whether the View is ready to pull up
	 * 
	 * @return true if the View can be pulled up
	 */
	boolean canPullUp();

}
