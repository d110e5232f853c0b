/*
 * Reads the "datasource" configuration node into an Options value and turns it into a DSFactory
 * once, when an OptionResolver is constructed. Mapper reads the kind and the list of sources,
 * SourceMapper builds one Options.Source per entry, and createDSFactory hands those sources to the
 * kind's factory. getInstance builds the shared instance lazily on its first call and returns that
 * same instance afterwards. getDsFactory returns null when the node cannot be resolved or carries
 * no kind.
 */
package com.github.dalbetor.extdatasource.configuration;

import com.github.dalbetor.extconfig.ConfigHelper;
import com.github.dalbetor.extdatasource.common.DsKind;
import com.github.dalbetor.extdatasource.ds.DSFactory;
import com.google.common.base.Suppliers;
import io.helidon.config.Config;

import java.util.function.Function;
import java.util.function.Supplier;

public class OptionResolver {
    private static final String NAME = "datasource";
    /**
     * Guava's memoize runs the constructor only on the first get, so the configuration is read
     * once for all getInstance callers.
     */
    private static Supplier<OptionResolver> supplier = Suppliers.memoize(OptionResolver::new);
    public static OptionResolver getInstance() {
        return supplier.get();
    }
    private DSFactory dsFactory;

    public OptionResolver() {
        dsFactory = ConfigHelper
                .resolve(NAME)
                .as(new Mapper())
                .map(this::createDSFactory)
                .orElse(null);
    }

    private DSFactory createDSFactory(Options option) {
        DsKind kind = option.getKind();
        // With no kind there is no factory to build, so the resolver ends up holding null.
        if (kind == null) return null;
        return kind.toFactory(option.getSources());
    }

    public DSFactory getDsFactory() {
        return dsFactory;
    }
    static class Mapper implements Function<Config, Options> {
        @Override
        public Options apply(Config config) {
            Options option = new Options();
            // kind is optional; when it is absent, setKind is never called and getKind stays as
            // Options leaves it.
            config.get("kind")
                    .asString()
                    .map(DsKind::from)
                    .ifPresent(option::setKind);
            config.get("sources")
                    .asList(new SourceMapper())
                    .ifPresent(option::setSources);
            return option;
        }
    }
    static class SourceMapper implements Function<Config, Options.Source> {
        @Override
        public Options.Source apply(Config config) {
            Options.Source option = new Options.Source();
            // The node's own name becomes the Source name, which AbstractDSFactory uses as its
            // lookup key, so the entry meant for the no-argument DSFactory methods must be named
            // default.
            option.setName(config.name());
            config.get("url").asString().ifPresent(option::setUrl);
            // Aliases are read in sequence, so when both spellings are present the later one wins:
            // jdbcUrl over url, userName over user, password over pass, driverClassName over
            // driver.
            config.get("jdbcUrl").asString().ifPresent(option::setUrl);
            config.get("user").asString().ifPresent(option::setUserName);
            config.get("userName").asString().ifPresent(option::setUserName);
            config.get("pass").asString().ifPresent(option::setPassword);
            config.get("password").asString().ifPresent(option::setPassword);
            config.get("driver").asString().ifPresent(option::setDriver);
            config.get("driverClassName").asString().ifPresent(option::setDriver);
            // Detaching makes the map keys relative to poolSpecs rather than full config paths.
            config.get("poolSpecs").asNode().ifPresent(s -> option.setPoolSpecs(s.detach().asMap().get()));
            // connSpecs is detached the same way, so its map keys are relative to connSpecs.
            config.get("connSpecs").asNode().ifPresent(s -> option.setConnSpecs(s.detach().asMap().get()));
            return option;
        }
    }
}
