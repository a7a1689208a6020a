package com.fenmeria.services;

public final class PrinterServiceImpl {
}
