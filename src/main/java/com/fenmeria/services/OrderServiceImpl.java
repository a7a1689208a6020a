package com.fenmeria.services;

public final class OrderServiceImpl implements OrderService {
}
