/*
 * Keeps one app-wide helper that shows the speech input form and the speech search form for the
 * current activity. init() must supply the Context first; until then load() and showForm() do
 * nothing. load() builds the LAsrForm once per init, hands it the current IAsrTask and follows the
 * form's "start" and "finished" events, so repeated load() calls are ignored while recognition
 * runs. showForm() also depends on the ASR enable flag in the config.
 */
package com.quarador.android;

import android.content.Context;

import com.quarador.android.widget.LAsrForm;
import com.quarador.android.widget.LAsrSearchForm;

public class LAsrHelper
{
    private static LAsrHelper instance;
    private Context context = null;
    private LAsrForm form = null;
    /**
     * Default task; setTask replaces it, ignoring null, and the form picks up the replacement at
     * the next load().
     */
    private IAsrTask task = new LAsrIflytekTask();
    private boolean asrRunning = false;
    private LAsrSearchForm searchForm = null;

    public synchronized void closeForm(){
        // Closes only the search form level; the form shown by load() is left open.
        FrameworkManager.getInstance().closeForm(FormLevel.AsrSearchForm,true);
    }

    public synchronized void showForm(){
        try{
            boolean enabled = LConfigHelper.getInstance().getAsrEnable();
            if(enabled && context != null){
                // The search form is reused across calls until init() clears it.
                if(searchForm == null){
                    searchForm = new LAsrSearchForm(context);
                }
                FrameworkManager.getInstance().showForm(context, searchForm, FormLevel.AsrSearchForm);
            }
        }
        catch(Exception e){
            return;
        }
    }

    public synchronized void load()
    {
        try
        {
            // Set and cleared only by the form listener below, so a form that never sends
            // "finished" blocks later loads until init().
            if(asrRunning){
                return;
            }

            if (context != null)
            {
                if (form == null)
                {
                	  form = new LAsrForm(context);
                }
                if (form != null)
                {
                	  form.setTask(task);
                	  // A new listener is set on each load, replacing the previous one.
                	  form.setListener(new IListener(){
  						@Override
  						public void onListener(String event, Object... params) {
  							if("start".equals(event)){
                                asrRunning = true;
  							}
  							else if("finished".equals(event)){
                                asrRunning = false;
  							}
  						}});
                    FrameworkManager.getInstance().showForm(context, form, FormLevel.AsrForm);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public void setTask(IAsrTask task)
    {
        if(task != null)
        {
            this.task = task;
        }
    }

    public static synchronized LAsrHelper getInstance()
    {
        if(instance == null)
        {
            instance = new LAsrHelper();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        // The forms made for an earlier activity were destroyed with it (their message listeners
        // cleared), so this activity gets new ones.
        form = null;
        searchForm = null;
        asrRunning = false;
    }

}
