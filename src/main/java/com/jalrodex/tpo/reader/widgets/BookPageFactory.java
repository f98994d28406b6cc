/*
 * Splits one text buffer into pages of wrapped lines, measured with a Paint. Pages are measured
 * against the view width and the height left after the top and bottom margins. m_mbBufBegin and
 * m_mbBufEnd are character offsets into the buffer that mark the current page. nextPage lays out
 * forward from the old end offset, and prePage first walks back with pageUp and then lays out
 * forward again with pageDown. setS_sBuf must be called before any paging, because the readers
 * index s_sBuf directly.
 */
package com.jalrodex.tpo.reader.widgets;

import android.graphics.Paint;
import android.util.Log;

import com.jalrodex.tpo.base.tool.log.Logger;

import java.io.IOException;
import java.util.Vector;

public class BookPageFactory {
	private static final String TAG = "BookPageFactory";
	private int m_fontSize = 14;// 字体大小
	private Vector<String> m_lines = new Vector<String>();

	private int mWidth;
	private int mHeight;

	/** 显示类 **/
	private Paint mPaint;
	// 可显示的页面宽
	private float mVisibleWidth;
	// 可显示的页面高
	private float mVisibleHeight;
	// 每页可以显示的行数
	private int mLineCount;

	private boolean m_isfirstPage, m_islastPage;

	/**
	 * Holds the text after ToDBC has run on it; every offset below indexes into this string.
	 */
	private String s_sBuf = null;
	// 缓冲区开始位置
	private int m_mbBufBegin = 0;
	// 缓冲区结束位置
	private int m_mbBufEnd = 0;
	// 缓冲区已用长度
	private int m_mbBufLen = 0;
	// 页边距
	private int marginHeight = 20; // 上下与边缘的距离
	private int marginWidth = 10; // 左右与边缘的距离

	public int getmPageNum() {
		return mPageNum;
	}

	// 当前页面
	private int mPageNum = 0;

	public BookPageFactory(int w, int h, Paint paint) {
		mWidth = w;
		mHeight = h;

		this.mPaint = paint;
		// 保存阅读页面的宽高
		this.mVisibleWidth = mWidth;
		// Only the height loses margins; the width uses the full view width.
		this.mVisibleHeight = mHeight - marginHeight * 2;

		// 计算每页可显示的行数
		this.mLineCount = (int) (mVisibleHeight / (paint.getTextSize() + 6) - 1);
	}

	public void setPaint(Paint paint) {
		this.mPaint = paint;
		// 计算每页可显示的行数
		this.mLineCount = (int) (mVisibleHeight / (mPaint.getTextSize() + 6) - 1);
	}

	public int getmLineCount() {
		return mLineCount;
	}

	/**
	 * Counts the lines the title wraps onto, using the same width test as pageDown, and takes them
	 * out of the page's line budget. With visible height 760, text size 30 and a two-line title,
	 * 760 / 35 - 2 = 19.7, which gives 19.
	 */
	public void setmLineCount(String title) {
		float width = 0;
		int lineCount = 0;
		char[] ch = title.toCharArray();
		for (int i = 0; i < title.length(); i++) {
			float charSize = mPaint.measureText(ch, i, 1);
			if (mVisibleWidth - width < charSize) {
				lineCount++;
				width = 0;
			}
			if (i == title.length() - 1) {
				lineCount++;
			}
			width += calculateCharWidth(ch[i], charSize);
		}
		// 计算标题占了多少行后，减去这些行
		mLineCount = (int) (mVisibleHeight / (mPaint.getTextSize() + 5) - lineCount);
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	/**
	 * 下一页
	 * 
	 * @return
	 */
	public String nextPage() {
		String content = "";
		// When the end offset has reached the buffer length, only the last-page flag changes: the
		// offsets are kept and an empty string is returned.
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
		} else {
			m_islastPage = false;

			m_lines.clear();
			m_mbBufBegin = m_mbBufEnd;
			m_lines = pageDown();
			for (String strLine : m_lines)
				content += strLine;
			if (content.length() > 0) {
				// The page number moves only when the page has text, so repeated calls past the
				// end leave the count unchanged.
				mPageNum++;
			}
		}
		return content;
	}

	/**
	 * pageDown reads from m_mbBufEnd, so this lays out whatever follows the current end offset and
	 * moves that offset forward.
	 */
	public void currentPage() throws IOException {
		m_lines.clear();
		m_lines = pageDown();
	}

	/**
	 * Reads whole paragraphs from m_mbBufEnd and wraps each one by measured character width until
	 * mLineCount lines are filled. A line that breaks inside a word gets a hyphen when it fits.
	 * Lines closed by wrapping get "\n" added; the last piece of a paragraph keeps its own
	 * newline.
	 */
	protected Vector<String> pageDown() {

		String strParagraph = "";
		Vector<String> lines = new Vector<String>();
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBufLen) {
			// 读取一段的内容
			strParagraph = readParagraphForward(m_mbBufEnd);
			// 当前指针移动一段内容的长度
			m_mbBufEnd += strParagraph.length();
			float width = 0;
			int start = 0;
			char[] ch = strParagraph.toCharArray();
			for (int i = 0; i < strParagraph.length(); i++) {
				float charSize = mPaint.measureText(ch, i, 1);
				if (mVisibleWidth - width < charSize) {

					char tmp = ch[i];
					String str = strParagraph.substring(start, i);
					start = i;
					// A hyphen is added only when the break falls between two Latin letters and
					// the width left on the line can still hold the "-".
					if ((tmp >= 'A' && tmp <= 'Z' || tmp >= 'a'
							&& tmp <= 'z')) {
						tmp = ch[i - 1];
						if (tmp >= 'A' && tmp <= 'Z' || tmp >= 'a'
								&& tmp <= 'z') {
							if (mVisibleWidth - width >= mPaint.measureText("-")) {
								str = str + "-";
							}
						}
					}

					lines.add(str+"\n");
					Logger.v("measureTextWidth", "lineCount = " + lines.size()
							+ ", str =" + str);
					width = 0;
				}
				if (i == strParagraph.length() - 1) {
					String str = strParagraph.substring(start, i + 1);
					start = i;
					lines.add(str);
					Logger.v("measureTextWidth", "lineCount = " + lines.size()
							+ ", str =" + str);
				}
				width += calculateCharWidth(ch[i], charSize);
				// When the page fills in the middle of a paragraph, the unread tail is given back
				// by moving m_mbBufEnd back by its length, so the next page begins at that
				// character.
				if (lines.size() >= mLineCount) {
					if (i == strParagraph.length() - 1) {
						strParagraph = strParagraph.substring(i + 1);
					} else {
						strParagraph = strParagraph.substring(i);
					}
					if (strParagraph.length() != 0) {
						try {
							m_mbBufEnd -= strParagraph.length();
						} catch (Exception e) {
							Log.e(TAG, "pageDown->记录结束点位置失败", e);
						}
					}
					break;
				}
			}
		}

		return lines;
	}

	/**
	 * Walks back paragraph by paragraph from m_mbBufBegin, putting each wrapped paragraph ahead of
	 * the earlier ones. It then trims lines from the top until at most mLineCount remain, moving
	 * m_mbBufBegin forward past each line it drops. These lines carry no added "\n" or hyphen, so
	 * a line's length equals the buffer characters it covers.
	 */
	protected Vector<String> pageUp() {
		if (m_mbBufBegin < 0)
			m_mbBufBegin = 0;
		Vector<String> lines = new Vector<String>();
		String strParagraph = "";
		while (lines.size() < mLineCount && m_mbBufBegin > 0) {
			Vector<String> paraLines = new Vector<String>();
			strParagraph = readParagraphBack(m_mbBufBegin);
			m_mbBufBegin -= strParagraph.length();
			float width = 0;
			int start = 0;
			char[] ch = strParagraph.toCharArray();
			for (int i = 0; i < strParagraph.length(); i++) {
				float charSize = mPaint.measureText(ch, i, 1);
				if (mVisibleWidth - width < charSize) {
					width = 0;
					char tmp = ch[i];
					String str = strParagraph.substring(start, i);
					start = i;
					paraLines.add(str);
				}
				if (i == strParagraph.length() - 1) {
					String str = strParagraph.substring(start, i + 1);
					start = i;
					paraLines.add(str);
				}
				width += calculateCharWidth(ch[i], charSize);
			}
			lines.addAll(0, paraLines);
		}
		while (lines.size() > mLineCount) {
			try {
				m_mbBufBegin = m_mbBufBegin + lines.get(0).length();
				lines.remove(0);
			} catch (Exception e) {
				Log.e(TAG, "pageUp->记录起始点位置失败", e);
			}
		}
		// Setting end to the new begin lets the following pageDown in prePage lay out the page
		// forward from that start.
		m_mbBufEnd = m_mbBufBegin;
		return lines;
	}

	/**
	 * 计算字体长度
	 * 
	 * @param c
	 * @param charSize
	 * @return
	 */
	private int calculateCharWidth(char c, float charSize) {
		// The compound assignment cuts the float down to an int: an ASCII character measured at
		// 14.6 counts as 16. 、 and 。 get 6 extra pixels, other ASCII characters 2, and other
		// characters 3.
		int size = 0;
		if (c == '、' || c == '。') {
			size += 6 + charSize;
		} else if (c <= 127) {
			size += 2 + charSize;
		} else {
			if (c == '、' || c == ',' || c == '。' || c == '!'
					|| c == ';' || c == '(' || c == ')' || c == '_') {
				size += charSize;
			} else {
				size += 3 + charSize;
			}
		}
		return size;
	}

	/**
	 * 前一页
	 * 
	 * @return
	 */
	public String prePage() {

		String content = "";
		if (m_mbBufBegin <= 0) {
			m_mbBufBegin = 0;
			m_isfirstPage = true;
		} else {
			m_isfirstPage = false;
			m_lines.clear();
			pageUp();
			m_lines = pageDown();

			for (String strLine : m_lines)
				content += strLine;
			if (content.length() > 0) {
				mPageNum--;
			}
		}

		return content;
	}

	/**
	 * 读取上一段落
	 * 
	 * @param nFromPos
	 * @return
	 */
	protected String readParagraphBack(int nFromPos) {
		int nEnd = nFromPos;
		int i;
		char c;
		// The scan stops at index 1, so a paragraph that reaches the start of the buffer begins at
		// 0. A newline right before nFromPos is skipped, because it ends the paragraph being read.
		// With "ab\ncd\n" and nFromPos 6, this returns "cd\n".
		for (i = nEnd - 1; i > 0; i--) {
			c = s_sBuf.charAt(i);
			if (c == '\n' && i != nEnd - 1) {
				// 段落从换行符之后开始
				i++;
				break;
			}
		}
		if (i < 0)
			i = 0;
		int nParaSize = nEnd - i;
		return s_sBuf.substring(i,i+nParaSize);
	}

	/**
	 * 读取下一段落
	 * 
	 * @param nFromPos
	 * @return
	 */
	protected String readParagraphForward(int nFromPos) {
		String buf = "";
		// Returns the text from nFromPos through the next newline, the newline included, or to the
		// end of the buffer when none follows. With "ab\ncd", offset 0 gives "ab\n" and offset 3
		// gives "cd". At or past the end it returns "".
		int i = s_sBuf.indexOf("\n", nFromPos);
		if (nFromPos < m_mbBufLen) {
			if (i < 0) {
				buf = s_sBuf.substring(nFromPos, m_mbBufLen);
			} else {
				buf = s_sBuf.substring(nFromPos, i + 1);
			}
			
		} 
		return buf;
	}

	public void setM_mbBufBegin(int mbBufBegin) {
		this.m_mbBufBegin = mbBufBegin;
	}

	public void setM_mbBufEnd(int mbBufEnd) {
		this.m_mbBufEnd = mbBufEnd;
	}

	public int getM_mbBufBegin() {
		return m_mbBufBegin;
	}

	public String getFirstLineText() {
		return m_lines.size() > 0 ? m_lines.get(0) : "";
	}

	public int getM_mbBufLen() {
		return m_mbBufLen;
	}

	public int getM_mbBufEnd() {
		return m_mbBufEnd;
	}
	
	public String getS_sBuf() {
		return s_sBuf;
	}

	public void setS_sBuf(String sBuf, int pageNo) {
		s_sBuf = ToDBC(sBuf);
		m_mbBufLen = sBuf.length();
		m_mbBufBegin = 0;
		m_mbBufEnd = 0;
		mPageNum=0;
		// Calls nextPage pageNo - 1 times, so pageNo 3 lays out two pages and leaves mPageNum at
		// 2; pageNo 0 or 1 lays out nothing.
		if (pageNo >= 2) {
			for (int i = 1; i < pageNo; i++) {
				nextPage();
			}
		}
	}

	public void setFirstConfigure() {
		m_mbBufBegin = 0;
		m_mbBufEnd = 0;
		mPageNum = 0;
	}

	/***
	 * 
	 * @param input
	 *            全角转化为半角
	 * @return
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Code 12288 becomes a space, and codes 65281 to 65374 move down by 65248, so 65313
			// becomes 65; all other characters stay as they are.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
