/*
 * A modal pop-up form that wraps an LTelView and turns a tapped row into an action. It forwards
 * clear, addItem and refresh to the view and registers itself as the view's click listener in
 * init. A click closes the form, then either hands the item to the form listener or, if none is
 * set, sends a framework message chosen by the item id.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.LFView;

/**
 * 主要是弹出窗体。
 *
 */
public class LTelForm extends LFView implements LTelView.ILPhoneViewListener
{
	/**
	 * Created when the form's fields are initialized; getView returns it as the form's content,
	 * and all item calls are forwarded to it.
	 */
	private final LTelView telView = new LTelView(getContext());
	/**
	 * When set, it takes over from the built-in dispatch by id in onLPhoneViewClick.
	 */
	private ILPhoneFormListener formListener = null;
	
	public LTelForm(Context context){
		super(context);
		setModalFrom(true);
	}
	
	public void setListener(ILPhoneFormListener listener) {
		this.formListener = listener;
	}
	
	public void clear(){
		try {
			if(telView != null){
				telView.clear();
			}
		} catch (Exception e) {
		}
	}
	
	public<T> void addItem(int id, String text, T data) {
		try {
			if(telView != null){
				telView.addItem(id, text, data);
			}
		} catch (Exception e) {
		}
	}
	
	public int getCount(){
		return telView.getCount();
	}
	
	@Override
	public FormParameter getFormParameter() {
		FormParameter fp = null;
		try {
			fp = new FormParameter();
			fp.setWidth(-2);
			fp.setHeight(-2);
		} catch (Exception e) {
			fp = null;
		}
		return fp;
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public void refresh() {
		try {
			if(telView != null){
				telView.refresh();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View getView() {
		return telView;
	}

	@Override
	public void init() {
		try {
			// Clicks reach this form only after init registers it with the view; until then
			// onLPhoneViewClick is never called.
			telView.setListener(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public <T> void onLPhoneViewClick(int id, String text, T data) {
		try {
			// The form closes before the choice is acted on, whichever path follows.
			closeForm(true);
			if(formListener != null){
				formListener.onLPhoneFormCall(id, text, data);
			}else{
				if(data != null){
					// Id 0 needs an EntityBean and sends IMCall with a two-element array of its
					// "userid" and "name"; other data types are ignored.
					if(id == 0){
						if(data instanceof EntityBean){
							FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.IMCall, 
									new String[]{((EntityBean)data).getString("userid"), 
											((EntityBean)data).getString("name")});
						}
					}else if(1 == id){
						// Ids 1 and 2 pass data on unchanged; any other id does nothing, and null
						// data never sends a message.
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.TelCall, data);
					}else if(2 == id){
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.SmsCall, data);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static interface ILPhoneFormListener
	{
		<T> void onLPhoneFormCall(int id, String text, T data);
	}
}
