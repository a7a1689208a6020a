package com.fenmeria.services;

public final class GetirServiceImpl implements GetirService {
}
