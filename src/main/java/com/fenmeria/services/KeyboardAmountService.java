package com.fenmeria.services;

public interface KeyboardAmountService {
}
