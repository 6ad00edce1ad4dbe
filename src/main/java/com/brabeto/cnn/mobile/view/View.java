/*
 * Base for views that decode fields from the TLV node they wrap.
 */
package com.brabeto.cnn.mobile.view;

import com.brabeto.cnn.mobile.tlv.TLV;

public abstract class View {
	protected TLV tlv;
	public View(TLV tlv) {
		this.tlv =tlv;
	}
	
	protected int getChildLength(){
		return tlv.getChild().size();
	}

}
