package com.lorranix.ejia.worker.bean;

/**
 * MsgTParser的解析结果
 */
public class MsgTModel {
}
