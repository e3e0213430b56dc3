/*
 * A Parcelable snapshot of one UI control, with text, name, size, position and the global fps and
 * scale ratio. The id constructor reads every value once from native QualityTesting. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.android.gl2jni;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityGameControl 
	implements Parcelable 
{
	/**
	 * 控件id
	 */
	private String _controlId;
	
	/**
	 * 控件内容（仅TextView）
	 */
	private String _text;
	
	/**
	 * 控件已显示内容（仅TextView）
	 */
	private String _showText;
	
	/**
	 * 控件name
	 */
	private String _name;
	
	/**
	 * 控件宽度
	 */
	private int _width;
	
	/**
	 * 控件高度
	 */
	private int _height;
	
	/**
	 * 控件左
	 */
	private int _absLeft;
	
	/**
	 * 控件上
	 */
	private int _absTop;
	
	/**
	 * _fps and _scaleRatio are global values copied into every control, not properties of the
	 * control itself.
	 */
	private float _fps;
	
	private float _scaleRatio;
	
	public QualityGameControl(String controlId)
	{
		_controlId = controlId;
		// The instance getters query native code on every call, while the fields hold the values
		// read here, and only those fields are written to a Parcel.
		_text = this.getText();
		_showText = this.getShowText();
		_name = this.getName();
		_width = this.getWidth();
		_height = this.getHeight();
		_absLeft = this.getAbsLeft();
		_absTop = this.getAbsTop();
		_fps = QualityGameControl.getFPS();
		_scaleRatio = QualityGameControl.getScaleRatio();
	}
	
	public String getText()
	{
		return QualityTesting.getText(_controlId);
	}
	
	public String getShowText()
	{
		return QualityTesting.getShowText(_controlId);
	}
	
	public String getName()
	{
		return QualityTesting.getName(_controlId);
	}
	
	public int getWidth()
	{
		return QualityTesting.getWidth(_controlId);
	}
	
	public int getHeight()
	{
		return QualityTesting.getHeight(_controlId);
	}
	
	public int getAbsLeft()
	{
		return QualityTesting.getAbsLeft(_controlId);
	}
	
	public int getAbsTop()
	{
		return QualityTesting.getAbsTop(_controlId);
	}
	
	public static float getFPS()
	{
		return QualityTesting.getFPS();
	}
	
	public static float getScaleRatio()
	{
		return QualityTesting.getScaleRatio();
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: four strings, four ints,
	 * then two floats. Reordering either side shifts values into the wrong fields.
	 */
	public QualityGameControl(Parcel in)
	{
		_controlId = in.readString();
		_text = in.readString();
		_showText = in.readString();
		_name = in.readString();
		_width = in.readInt();
		_height = in.readInt();
		_absLeft = in.readInt();
		_absTop = in.readInt();
		_fps = in.readFloat();
		_scaleRatio = in.readFloat();
	}
	
	@Override
	public int describeContents() 
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(_controlId);
		dest.writeString(_text);
		dest.writeString(_showText);
		dest.writeString(_name);
		dest.writeInt(_width);
		dest.writeInt(_height);
		dest.writeInt(_absLeft);
		dest.writeInt(_absTop);
		dest.writeFloat(_fps);
		dest.writeFloat(_scaleRatio);
	}
	
	/**
	 * Android uses this creator to rebuild instances when a receiver reads the parcelled list back
	 * out of an Intent.
	 */
	public static final Parcelable.Creator<QualityGameControl>	CREATOR = new Parcelable.Creator<QualityGameControl>() {  

        @Override  
        public QualityGameControl createFromParcel(Parcel source) {  
            return new QualityGameControl(source);  
        }  
  
        @Override  
        public QualityGameControl[] newArray(int size) {  
            return new QualityGameControl[size];
        }
	};
}
