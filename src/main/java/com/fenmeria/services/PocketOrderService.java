package com.fenmeria.services;

public interface PocketOrderService {
}
