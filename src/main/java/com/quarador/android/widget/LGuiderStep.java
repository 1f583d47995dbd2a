package com.quarador.android.widget;

import android.view.Gravity;
import android.view.ViewGroup;

import java.util.List;

/**
 * 新手指引窗口步骤.
 * 
 */
public class LGuiderStep
{
    /**
     * Per-step settings held as public fields. Most numeric fields start at -1, but the two
     * location indents start at 0 and _locgravity starts at Gravity.START. A field still at its
     * start value has never been assigned.
     */
    public List<LGuiderText> _text = null;
    public LGuiderView.ArrowPosition _arrowposition = null; //箭头显示位置
    public String _titletext = null; // 标题文本
    public ViewGroup _searchgroup = null; // 搜索容器
    public String _searchtext = null; // 搜索文本
    /**
     * Step numbers start at -1 until set.
     */
    public int _index = -1; // 指引窗口序号
    public int _titlegravity = -1; // 标题显示方式
    public int _titlevisible = -1;//标题是否可视化
    public int _locgravity = Gravity.START; // 定位标识
    public float _locx = -1; // x轴定位坐标
    public float _locy = -1; // y轴定位坐标
    public float _locxindent = 0; // x轴定位缩进
    public float _locyindent = 0; // y轴定位缩进
    public float _width = -1;// 指引窗口宽度
    public float _arrowlocindent = -1;// 箭头定位缩进距离
    public float _arrowindent = -1;// 箭头缩进距离
    public float _arrowwidth = -1;// 箭头宽度
    public float _arrowheight = -1;// 箭头高度
    public float _circleradius = -1;// 圆半径
    public float _circleindentx = -1; // 圆窗口x轴缩进
    public float _circleindenty = -1;// 圆窗口y轴缩进
    public long _startdelay = -1;// 开始延时
    public long _startduration = -1;// 开始动画时间
    public long _stopduration = -1;// 结束动画时间
}
