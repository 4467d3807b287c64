package com.garrebex.vlj_common.connection.bean;

/**
 * サーバの単語リスト1件。アプリは受け渡すだけで中身を読まない。
 */
public class WordList {
}
