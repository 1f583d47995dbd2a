/*
 * Presents a full-screen form with a title bar above an LImagesView, and keeps its own list of
 * named image items, each holding a bitmap or a url. Callers add, replace or remove items in that
 * list, but the view shows them only after refresh, which clears the view and re-adds every item
 * in list order. init must run before refresh, because until then there is no image view and load
 * does nothing. Clicks and changes from the image view go on to the registered
 * ILImagesFormListener, and both the back button and the view's finish event close the form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

import java.util.ArrayList;
import java.util.List;

public class LImagesForm extends LFView implements LImagesView.LImagesViewListener
{

    private LinearLayout       _view      = null;
    private LImagesView        _imageview = null;

    private ILImagesFormListener _listener  = null;
    /**
     * Items in insertion order. OnDestroy sets this to null, after which add, remove, clear and
     * refresh find no list and leave it alone. The form owns the bitmaps stored here: replacing,
     * removing, clearing and destroying all recycle them, so a caller must not draw a bitmap after
     * handing it over and later dropping its item.
     */
    private List<LImagesFormItem> _list     = null;

    public LImagesForm(Context context)
    {
        super(context);
        _list = new ArrayList<LImagesForm.LImagesFormItem>();
    }

    /**
     * Rebuilds the image view from _list. It clears the view first so items are not shown twice,
     * then adds each item's name, title, url and image, and refreshes once at the end. An
     * exception stops the rebuild part way, leaving the view with only the items added so far.
     */
    private void load()
    {
        try{
            if(_imageview!=null){
                _imageview.clear();
                if(_list!=null){
                    for(int i=0;i<_list.size();i++){
                        _imageview.addItem(_list.get(i).name, _list.get(i).title, _list.get(i).url, _list.get(i).image);
                    }
                }
                _imageview.refresh();
            }
        }
        catch(Exception ex){
        }
        finally{
        }
    }

    /**
     * Appends an item with no name or title. Such an item is never matched by the name-based
     * addItem or remove, so it leaves the list only through clear or OnDestroy.
     */
    public void addItem(Bitmap image){
        try{
            if(_list!=null){
                _list.add(new LImagesFormItem(null, null, image));
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * A null or empty name adds nothing. For a name already in the list, the item keeps its
     * position, title and url and takes the new bitmap. The old bitmap is recycled unless it is
     * the same object or already recycled, so passing the stored bitmap again keeps it usable.
     * Example: with items a and b, addItem("b", "x", bmp) still leaves two items, and b keeps its
     * old title.
     */
    public void addItem(String name, String title, Bitmap bitmap){
        try{
            if(_list!=null&&!TextUtils.isEmpty(name)){
                for(int i=0;i<_list.size();i++){
                    if(name.equals(_list.get(i).name)){
                        if(_list.get(i).image!=null&&_list.get(i).image!=bitmap&&!_list.get(i).image.isRecycled()){
                            _list.get(i).image.recycle();
                        }
                        _list.get(i).image = bitmap;
                        return;
                    }
                }
                _list.add(new LImagesFormItem(name, title, bitmap));
            }
        }
        catch(Exception ex){
        }
        finally{
        }
    }

    /**
     * An existing name keeps its position and title and takes the new url. Its stored bitmap is
     * recycled and the field is cleared.
     */
    public void addItem(String name, String title, String url){
        try{
            // A null or empty name adds nothing; an unknown name is appended with its image left
            // null.
            if(_list!=null&&!TextUtils.isEmpty(name)){
                for(int i=0;i<_list.size();i++){
                    if(name.equals(_list.get(i).name)){
                        if(_list.get(i).image!=null&&!_list.get(i).image.isRecycled()){
                            _list.get(i).image.recycle();
                        }
                        _list.get(i).image = null;
                        _list.get(i).url = url;
                        return;
                    }
                }
                _list.add(new LImagesFormItem(name, title, url));
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * The view is updated by name at once. In the list, only the first item with that name is
     * removed and its bitmap recycled. An empty name still reaches the view but leaves the list
     * untouched.
     */
    public void remove(String name){
        try{
            if(_imageview!=null){
                _imageview.remove(name);
                _imageview.postInvalidate();
            }
            if(_list!=null&&!TextUtils.isEmpty(name)){
                for(int i=0;i<_list.size();i++){
                    if(name.equals(_list.get(i).name)){
                        if(_list.get(i).image!=null&&!_list.get(i).image.isRecycled()){
                            _list.get(i).image.recycle();
                        }
                        _list.remove(i);
                        return;
                    }
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Empties the view first, then recycles every stored bitmap before dropping the items.
     */
    public void clear(){
        try{
            if(_imageview!=null){
                _imageview.clear();
                _imageview.postInvalidate();
            }
            if(_list!=null){
                for(int i=0;i<_list.size();i++){
                    if(_list.get(i).image!=null&&!_list.get(i).image.isRecycled()){
                        _list.get(i).image.recycle();
                    }
                }
                _list.clear();
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    public void setListener(ILImagesFormListener listener)
    {
        this._listener = listener;
    }

    /**
     * Callbacks passed on from the image view, carrying the item's name, index and bitmap, or the
     * picked image path when an album selection finishes.
     */
    public interface ILImagesFormListener
    {
        public void onLImagesFormClick(String Name, int Index, Bitmap bitmap);
        public void onLImagesFormChanged(String Name, int Index, Bitmap bitmap);
        public boolean onLImagesFormAlbumStart(String name, int index, Bitmap image);
        public void onLImagesFormAlbumFinish(String name, int index, String imgpath);
    }

    /**
     * Builds the vertical layout: a title bar with fixed text, whose back button closes the form,
     * followed by the image view, which reports its events to this form.
     */
    @Override
    public void init()
    {
        try{
            _view = new LinearLayout(getContext());
            if(_view!=null){
                _view.setOrientation(LinearLayout.VERTICAL);
                LFormTitleView tview = new LFormTitleView(getContext());
                tview.setTitle("图片");
                tview.setTitleGravity(Gravity.START);
                _view.addView(tview);
                
                tview.setListener(new LFormTitleView.ILFormTitleViewListener(){
                    @Override
                    public void onLFormTitleViewBackClick(View view) {
                        closeForm();
                    }
                    @Override
                    public void onLFormTitleViewButtonClick(View view,String name) {
                    }
                });
                
                _imageview = new LImagesView(getContext());
                if(_imageview!=null){
                    _view.addView(_imageview);
                    _imageview.setListener(this);
                }
            }
        }
        catch(Exception e){
        }finally{
        }
    }

    /**
     * Destroys the image view, recycles and drops all stored bitmaps, and nulls the list before
     * the base class teardown. If an earlier step throws, super.OnDestroy is skipped.
     */
    @Override
    public void OnDestroy(){
        try{
            if(_imageview!=null){
                _imageview.OnDestroy();
            }
            if(_list!=null){
                for(int i=0;i<_list.size();i++){
                    if(_list.get(i).image != null && !_list.get(i).image.isRecycled()){
                        _list.get(i).image.recycle();
                    }
                }
                _list.clear();
                _list = null;
            }
            super.OnDestroy();
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Asks for the form to fill its parent in both directions; returns null only if building the
     * parameter throws.
     */
    @Override
    public FormParameter getFormParameter()
    {
        try{
            FormParameter param = new FormParameter();
            param.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            param.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            return param;
        }
        catch(Exception ex){
            return null;
        }finally{
        }
    }

    @Override
    public void refresh()
    {
        load();
    }

    /**
     * A timed refresh does nothing for this form; only refresh reloads the view.
     */
    @Override
    public void refreshByTime()
    {
    }

    @Override
    public View getView()
    {
        return _view;
    }

    /**
     * One list entry. The bitmap constructor leaves url null, and the url constructor leaves image
     * null.
     */
    protected class LImagesFormItem{
        public String name      = null;
        public String title     = null;
        public String url       = null;
        public Bitmap image     = null;
        
        public LImagesFormItem(String name, String title, Bitmap image){
            this.name   = name;
            this.title  = title;
            this.image  = image;
        }
        
        public LImagesFormItem(String name, String title, String url){
            this.name   = name;
            this.title  = title;
            this.url    = url;
        }
    }
    
    @Override
    public void onLImagesViewClick(View view, String name, int index, Bitmap bitmap) {
        try{
            if(_listener!=null){
                _listener.onLImagesFormClick(name, index, bitmap);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Finishing in the image view closes the form without notifying the listener.
     */
    @Override
    public void onLImagesViewFinish(View view, String name, int index, Bitmap bitmap) {
        try{
            closeForm();
        }
        catch(Exception ex){
        }
        finally{
        }
    }

    @Override
    public void onLImagesViewChanged(View view, String name, int index, Bitmap bitmap) {
        try{
            if(_listener!=null){
                _listener.onLImagesFormChanged(name, index, bitmap);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * The listener's result is not used; the view always gets false.
     */
    @Override
    public boolean onLImagesViewAlbumStart(View view, String name, int index, Bitmap image){
        try{
            if(_listener!=null){
                _listener.onLImagesFormAlbumStart(name, index, image);
            }
        }
        catch(Exception e){
        }finally{
        }
        return false;
    }

    @Override
    public void onLImagesViewAlbumFinish(View view, String name, int index, String imgpath) {
        try{
            if(_listener!=null){
                _listener.onLImagesFormAlbumFinish(name, index, imgpath);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }
}
