/*
 * Supplies contact rows to LSortListAdapter from its own list of LLinkManData. The base class
 * reads, by index, the count, the data, the id (the address id), the display text and the sort
 * string, and calls getView to bind each row. Each row is an LLinkManItem showing the name
 * (optionally with a post name), the phone numbers, the checked state and, when enabled, a head
 * icon. The icon is loaded from the local database by user id and cropped to an oval. Contacts
 * come in through addData, which skips duplicate ids, and are ordered with sort.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LLinkManAdapter extends LSortListAdapter
{
    private Context               _context    = null;
    private List<LLinkManData>    _datas      = null;

    /**
     * _multiSelection and _showphone reach an LLinkManItem only when it is created, so changing
     * them affects new row views, not recycled ones.
     */
    private boolean               _multiSelection = true;
    private boolean               _showphone      = false;
    private boolean               _showpostname   = false;
    private boolean               _showicon       = true;
    /**
     * Fallback icon, shown when a contact has no stored head icon or it cannot be decoded.
     */
    private Bitmap                _manicon        = null;

    public LLinkManAdapter(Context context)
    {
        super(context);
        this._context = context;
        _datas        = new ArrayList<LLinkManData>();
    }

    /**
     * Looks up the first head icon row whose userid column matches. Returns null for an empty id,
     * no match or any query error.
     */
    private addressHeadIconTable getHeadIconByUserId(String userid){
        try{
            if(userid!=null&&!"".equals(userid)){
                QueryBuilder builder = LDBHelper.getQueryBuilder(_context, addressHeadIconTable.class);
                if(builder!=null){
                    builder.where().eq("userid", userid);
                    return LDBHelper.queryForFirst(_context, addressHeadIconTable.class, builder.prepare());
                }
            }
        }
        catch(Exception e){
        }finally{
        }
        return null;
    }

    /**
     * Draws a filled oval the size of the bitmap on a transparent ARGB_8888 canvas, then draws the
     * bitmap with SRC_IN so only the pixels inside the oval remain. For a 100 by 60 image, the
     * result is a 100 by 60 ellipse with transparent corners. Returns null for null input or on
     * failure.
     */
    private Bitmap getOvalBitmap(Bitmap bitmap){
        if(bitmap!=null){
            try{
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if(bmp!=null){
                    RectF rectf = new RectF(rect);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawARGB(0, 0, 0, 0);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawOval(rectf, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                    return bmp;
                }
            }
            catch(Exception e){
            }finally{
            }
        }
        return null;
    }

    /**
     * Decodes the stored icon bytes and crops them to an oval. If any step fails (empty id, no
     * row, no bytes, undecodable data), it falls back to _manicon, which may itself be null. A
     * database query and a decode run each time a row is bound.
     */
    private Bitmap getIcon(String userid){
        try{
            if(!TextUtils.isEmpty(userid)){
                addressHeadIconTable table = getHeadIconByUserId(userid);
                if(table!=null){
                    if(table.getIcon()!=null){
                        Bitmap bitmap = BitmapFactory.decodeByteArray(table.getIcon(), 0, table.getIcon().length);
                        if(bitmap!=null){
                            return getOvalBitmap(bitmap);
                        }
                    }
                }
            }
        }
        catch(Exception ex){
        }finally{
        }
        return _manicon;
    }


    public void setManIcon(Bitmap icon){
        _manicon = icon;
    }

    /**
     * Unchecks the first entry with that address id, invalidates the list and returns the entry.
     * The entry stays in _datas, so this changes only the selection. Returns null if no entry
     * matches.
     */
    public LLinkManData removeSel(String addressid){
        try{
            if(!TextUtils.isEmpty(addressid)&&_datas!=null){
                for(int i=0;i<_datas.size();i++){
                    if(addressid.equals(_datas.get(i).getAddressid())){
                        this.setCheckedById(addressid, false);
                        this.notifyDataSetInvalidated();
                        return _datas.get(i);
                    }
                }
            }
        }
        catch(Exception ex){
        }
        finally{
        }
        return null;
    }


    /**
     * Drops all entries without notifying the list itself.
     */
    public void removeAll(){
        if(_datas!=null){
            _datas.clear();
        }
    }

    /**
     * Orders the entries in place with LLinkManSortComparator; the list is not notified here.
     */
    public void sort(){
        try{
            Collections.sort(_datas, new LLinkManSortComparator());
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Ignores entries with an empty id or name, and any id already present, so repeated loads do
     * not duplicate contacts. It is synchronized only against other addData calls.
     */
    public synchronized void addData(String id, String userid, String addressid, String name, String sortname, String mobile, String phone, String shortmobile){
        try{
            if(_datas!=null&&!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(name)){
                for(int i=0;i<_datas.size();i++){
                    if(id.equals(_datas.get(i).getId())){
                        return;
                    }
                }
                LLinkManData data = new LLinkManData();
                data.setId(id);
                data.setUserid(userid);
                data.setAddressid(addressid);
                data.setName(name);
                data.setSortname(sortname);
                data.setMobile(mobile);
                data.setTel(phone);
                data.setShorttel(shortmobile);
                _datas.add(data);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    public void setShowPhone(boolean showphone){
        _showphone = showphone;
    }

    public void setShowPostName(boolean show){
        _showpostname = show;
    }

    public void setLoadIcon(boolean loadicon){
        _showicon = loadicon;
    }

    /**
     * Single-check mode turns off multi-selection and turns on phone display; multi-check mode
     * turns phone display off.
     */
    @Override
    public void setSingleCheck(boolean singlecheck)
    {
        _multiSelection = !singlecheck;
        _showphone = singlecheck;
        super.setSingleCheck(singlecheck);
    }
    
    @Override
    public int getDataCount()
    {
        if(_datas!=null){
            return _datas.size();
        }
        return 0;
    }

    /**
     * An index at or past the end yields null, here and in the other index lookups below.
     */
    @Override
    public Object getItemData(int index)
    {
        if(_datas!=null&&index<_datas.size()){
            return _datas.get(index);
        }
        return null;
    }

    @Override
    public String getItemDataId(int index)
    {
        if(_datas!=null&&index<_datas.size()){
            return _datas.get(index).getAddressid();
        }
        return null;
    }

    @Override
    public String getItemDataText(int index)
    {
        if(_datas!=null&&index<_datas.size()){
            return _datas.get(index).getName();
        }
        return null;
    }

    @Override
    public String getSortString(int index)
    {
        if(_datas!=null&&index<_datas.size()){
            return _datas.get(index).getSortname();
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Binds obj, expected to be an LLinkManData, into a reused or new LLinkManItem. A new item
     * gets the current selection and phone flags and the fallback icon. When post names are shown
     * and one is present, the name reads as "Name (Post)". Returns null for other data types or on
     * error.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent, Object obj, boolean checked)
    {
        try{
            if(obj!=null&&obj instanceof LLinkManData){
                LLinkManData data = (LLinkManData)obj;
                if(data!=null){
                    if(convertView==null){
                        convertView = new LLinkManItem(_context, _multiSelection, _showphone);
                        ((LLinkManItem)convertView).setManIcon(_manicon);
                    }
                    if(convertView!=null){
                        if(convertView instanceof LLinkManItem){
                            // The icon is set only when loading is enabled; otherwise a recycled
                            // row keeps the icon it already had.
                            if(_showicon){
                                ((LLinkManItem)convertView).setIcon(getIcon(data.getUserid()));
                            }
                            if(_showpostname&&!TextUtils.isEmpty(data.getPostname())){
                                ((LLinkManItem)convertView).setName(data.getName()+" ("+data.getPostname()+")");
                            }
                            else{
                                ((LLinkManItem)convertView).setName(data.getName());
                            }
                            ((LLinkManItem)convertView).setPhone(data.getMobile(), data.getTel(), data.getShorttel());
                            ((LLinkManItem)convertView).setChecked(checked);
                        }
                        return convertView;
                    }
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
        return null;
    }
}
