/*
 * Restricts text input to non-negative decimals with at most decimalPlaces digits after the point,
 * by rewriting or rejecting each edit in filter. A leading point becomes "0.", a lone "0" blocks
 * further digits, and an edit is refused by returning "" when it would push the fraction past the
 * limit. setDecimalPlaces returns the filter so calls can be chained.
 */
package com.quanevan.tyty.inst.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalDigitsFilter extends DigitsKeyListener {
    /**
     * 小数位数
     */
    private int decimalPlaces = 2;
    private static final int NONE_PLACE = -1 ;

    public DecimalDigitsFilter(){
        // Unsigned listener with the decimal point enabled.
        super(false,true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

      /*
      *  source       表示即将输入的字符
      *  start        表示即将输入的字符起始位置 (0)
      *  end          表示即将输入的字符终止位置 (1)
      *  dest         表示早已输入的字符序列
      *  dstart       表示当前光标起始位置
      *  dend         表示当前光标终止位置
      */

        //输入字符数量;一般是一位
        int inputCount = end - start;

        //无字符，直接返回
        if (inputCount == 0) return source;

        //首位小数点情况
        //source为"."
        if (source.toString().equals(".") && dstart == 0) {
            // A point typed at the start is replaced, so the field reads "0." rather than ".".
            return "0.";
        }

        //已输入0,0后面不能直接输入数字
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            // When dest is exactly "0", any input other than "." is dropped, so "05" cannot form;
            // a pasted "5.5" over "0" is dropped too.
            return "";
        }

        int destLength = dest.length();

        //1.先遍历已经加载好的，看看是不是有 '.' 会影响
        for (int i = 0; i < dstart; i++) {
            // A point before the cursor means the input lands in the fraction. With limit 2, dest
            // "12.3", cursor 4, typing "4" gives 4 - 3 + 1 = 2 and is accepted; typing "5" into
            // "12.34" gives 3 and is rejected.
            if( dest.charAt(i) == '.'){
                //插在小数点的后面，小数位数不能超过限制
                return (destLength - (i + 1)) + inputCount <= decimalPlaces ? new SpannableStringBuilder(source, start, end) : "";
            }

        }

        //2.再看看source带过来的字符串里面带不带点
        int dotIndexUpByInput=NONE_PLACE;
        for (int i=start; i<end;i++) {
            if(source.charAt(i) == '.'){
                // Holds the source index just after the first point.
                dotIndexUpByInput=i+1;
                break;
            }
        }

        //输入字符中有点
        if(dotIndexUpByInput!=NONE_PLACE){
           //如果点后面的字符长度大于 输入限制长度
            if((destLength - dend) + (end - dotIndexUpByInput) > decimalPlaces){
                // With limit 2, dest "1234" and cursor 2, typing "." leaves 2 + 0 = 2 digits after
                // it and is accepted; at cursor 1 it would leave 3 and is rejected.
                return "";
            }
        }

        // Returns only the start..end range of source.
        return new SpannableStringBuilder(source, start, end);

    }

    /**
     * 设置小数位数,默认两位
     * @param decimalPlaces 小数位数
     */
    public DecimalDigitsFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }
}
