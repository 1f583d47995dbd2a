/*
 * Declares an item for a picker wheel that can be serialized and can report its display name.
 */
package com.quarador.mhjy.module.jqxx.datepicker;

import java.io.Serializable;

public interface WheelItem extends Serializable {
	public String getName();
}
