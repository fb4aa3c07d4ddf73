/*
 * Default factory that builds BaseParsers directly through their constructors.
 */
package com.baidu.duer.libcore.api;

public class BaseParserFactoryImpl implements BaseParserFactory {

    @Override
    public BaseParser buildBaseParser(Class cls) {
        return new BaseParser(cls);
    }

    @Override
    public BaseParser buildBaseListParser(Class cls) {
        // List mode makes the parser use EntryListResponse and, by default,
        // EntryListDefaultDeserializer.
        return new BaseParser(cls, BaseParser.Builder.Type.list);
    }

    @Override
    public BaseParser buildBaseParser(BaseParser.Builder builder) {
        return new BaseParser(builder);
    }
}
