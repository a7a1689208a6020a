package com.fenmeria.services;

public final class PocketOrderServiceImpl implements PocketOrderService {
}
