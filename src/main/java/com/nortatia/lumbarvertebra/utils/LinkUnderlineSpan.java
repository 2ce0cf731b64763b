/*
 * A clickable text span that draws its range underlined in a chosen text color over a chosen
 * background color. When clicked inside a TextView whose text is a SpannableStringBuilder or
 * SpannableString, it lays a light-background copy of itself over the same start–end range. It
 * then schedules a plain copy 200 ms later on a Handler and passes the click to its listener
 * straight away. The start and end fields are shared by the styling copies, so they must match the
 * range this span was attached to.
 */
package com.nortatia.lumbarvertebra.utils;

import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;

public class LinkUnderlineSpan extends ClickableSpan
{
	/**
	 * The no-argument constructor keeps this gray; the four-argument constructor keeps the
	 * transparent bgColor default below.
	 */
	private int textColor = AppContext.getResource().getColor(R.color.gray_normal);
	private View.OnClickListener listener;
	private int bgColor = AppContext.getResource().getColor(android.R.color.transparent);
	/**
	 * Character offsets into the TextView's text that onClick re-spans; setSpan throws
	 * IndexOutOfBoundsException if they fall outside the current text length.
	 */
	private int start = 0, end = 0;
	
	/**
	 * 
	 * @param textColor
	 * @param bgColor
	 * @param s 开始
	 * @param e 结束
	 * @param onClickListener
	 */
	public LinkUnderlineSpan(int textColor, int bgColor, int s, int e, View.OnClickListener onClickListener)
	{
		this.textColor = textColor;
		this.bgColor = bgColor;
		this.listener = onClickListener;
		this.start = s;
		this.end = e;
	}
	
	/**
	 * 
	 * @param textColor
	 * @param s 高亮开始
	 * @param e 高亮结束
	 * @param l
	 */
	public LinkUnderlineSpan(int textColor, int s, int e, View.OnClickListener l)
	{
		// Background stays at the transparent field default.
		this.textColor = textColor;
		this.listener = l;
		this.start = s;
		this.end = e;
	}
	
	/**
	 * Leaves start and end at 0, so a click spans an empty range.
	 */
	public LinkUnderlineSpan()
	{
		
	};
	
	@Override
	public void updateDrawState(TextPaint p)
	{
		super.updateDrawState(p);
		p.setColor(textColor);
		    // setFlags replaces every flag set so far with anti-aliasing alone; the next line adds
		    // subpixel text back on top, and underline is re-enabled last.
		    p.setFlags(Paint.ANTI_ALIAS_FLAG);
		    p.setFlags(p.getFlags()|Paint.SUBPIXEL_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		    p.bgColor = bgColor;
		    p.linkColor = textColor;
		      p.setUnderlineText(true);
	}

	@Override
	public void onClick(final View v)
	{
      if (TextUtil.isValidate(listener)) {  
			// The cast assumes the clicked view is a TextView, as it is when the span is handled
			// by a TextView's link movement.
			TextView tv = (TextView) v;
			  if (tv.getText() instanceof SpannableStringBuilder) {
				  SpannableStringBuilder str = (SpannableStringBuilder) tv.getText();
				    // The copy gets a null listener, so it only styles the range and does nothing
				    // when clicked itself.
				    str.setSpan(
							new LinkUnderlineSpan(textColor,AppContext.getResource()
									.getColor(R.color.colorF2F3F4),start,end,null),start,
									end, SpannedUtil.flags);
				   tv.setText(str);

					final SpannableStringBuilder temp = str;
					// 200ms 后恢复为无背景色的样式
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							temp.setSpan(new LinkUnderlineSpan(textColor,start,end,null),start,
									end,
									SpannedUtil.flags);
							((TextView) v).setText(temp);
						}
					}, 200);


				} else if (tv.getText() instanceof SpannableString) {
					// Same highlight-then-restore steps for immutable-length spannable text; any
					// other text type gets no highlight, but the listener below still runs.
					SpannableString str = (SpannableString) tv.getText();
					str.setSpan(
							new LinkUnderlineSpan(textColor,AppContext.getResource()
									.getColor(R.color.colorF2F3F4),start,end,null),start,
									end,
									SpannedUtil.flags);
					tv.setText(str);

					final SpannableString temp = str;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							temp.setSpan(new LinkUnderlineSpan(textColor,start,end,null),start,
									end,
									SpannedUtil.flags);
							((TextView) v).setText(temp);
						}
					}, 200);


				}

				if (listener != null) {
					// Runs immediately, before the 200 ms restore has happened.
					listener.onClick(v);
				}
			} else {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				};
			}
		}

}
