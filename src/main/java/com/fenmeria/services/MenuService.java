package com.fenmeria.services;

public interface MenuService {

}
