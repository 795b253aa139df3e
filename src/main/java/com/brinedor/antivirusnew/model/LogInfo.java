/*
 * Mutable record of a scan summary: total, virus, warning, deleted and ignored counts, scan type,
 * a time string and a numeric id.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;

public class LogInfo implements Serializable {
	private static final long serialVersionUID = -2240573004646396004L;
	public int total;
	public int virusNum;
	public int warnNum;
	public int delNum;
	public int ignoreNum;
	public int scanType;// 扫描类型
	public String time;
	public long timeId;
}
