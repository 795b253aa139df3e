/*
 * Serializable bean for one photo entry: file path, checked flag, taken time, size and row index,
 * accessed only through getters and setters.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;

public class PhotoCleanInfo implements Serializable {

	private static final long serialVersionUID = 1427195926639873647L;

	private String path;
	private boolean checked;
	/**
	 * Boxed Long, so takeTime and size are null until set, and unboxing an unset value into a long
	 * throws NullPointerException.
	 */
	private Long takeTime;
	private Long size;
    /**
     * Defaults to 0 when never set.
     */
    private int rowIndex;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Long getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(Long takeTime) {
		this.takeTime = takeTime;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
