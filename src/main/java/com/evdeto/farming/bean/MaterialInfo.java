/*
 * Serializable holder of a single flag, auto_create_material, which defaults to false.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 是否自动完成种苗
 */
public class MaterialInfo implements Serializable {
	private static final long serialVersionUID = -5295541398717618076L;

	public boolean auto_create_material;

}
