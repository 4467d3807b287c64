package com.garrebex.vlj_common.connection.bean;

/**
 * サーバのマイ単語リスト1件。アプリは受け渡すだけで中身を読まない。
 */
public class MyWordList {
}
