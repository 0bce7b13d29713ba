package com.SYMEVAN.yundong8.model;

/**
 * A sticker of PasterResponse.pasters; nothing reads its fields.
 */
public class Paster {
}
