/*
 * Creates BaseParsers for model, list or builder-configured parsing.
 */
package com.baidu.duer.libcore.api;

public interface BaseParserFactory {

    BaseParser buildBaseParser(Class cls);

    BaseParser buildBaseListParser(Class cls);

    BaseParser buildBaseParser(BaseParser.Builder builder);
}
