package com.fenmeria.services;

public interface PaymentService {
}
