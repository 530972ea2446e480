package com.b446055391.wvn.bean;

/**
 * Home banner entry: an ad as {@link AdCommonBean} holds it, the class HomeFragment reads its ads into.
 */
public class AdvItemBean extends AdCommonBean {
}
