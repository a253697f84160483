/*
 * Prints a sample path's file extension: the greedy regex keeps the text after the last dot.
 */
package com.JalveRa;

public class Test {
    public static void main(String []args )
    {
        String s="uploads/201611/7FEB5B4D278848759C2C3A2ECDBEAEC2.jpg";
        String result=s.replaceAll(".+\\.(.+)" ,"$1");
        System.out.println("结果"+result);
    }
}
