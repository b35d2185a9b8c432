/*
 * Wraps an SWorkcellArgu. The no-argument constructor keeps a new one, while the other constructor
 * replaces it with the given argument, even if that is null.
 */
package com.quanevan.service.social.model;

public class gson_WorkcellArgu {
	public SWorkcellArgu WorkcellArgu = new SWorkcellArgu();

	public gson_WorkcellArgu(SWorkcellArgu argu) {
		this.WorkcellArgu = argu;
	}

	public gson_WorkcellArgu() {

	}


}
