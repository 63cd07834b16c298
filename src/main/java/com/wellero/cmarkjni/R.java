package com.wellero.cmarkjni;

public final class R {
	private R() {
	}
}
