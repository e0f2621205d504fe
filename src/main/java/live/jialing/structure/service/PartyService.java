/*
 * A Spring service that gives Party entities the generic domain operations of BaseDomainService
 * through the injected PartyRepository. Dynamic queries are built by SpecificationUtil from a map
 * of search parameters combined by the given LinkType.
 */
package live.jialing.structure.service;

import java.util.Map;

import javax.annotation.Resource;

import live.jialing.core.data.LinkType;
import live.jialing.core.service.BaseDomainService;
import live.jialing.core.service.GeneralService;
import live.jialing.data.util.SpecificationUtil;
import live.jialing.structure.domain.Party;
import live.jialing.structure.repository.PartyRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class PartyService extends BaseDomainService<Party, Long> implements GeneralService<Party, Long> {

	private static Logger logger = LoggerFactory.getLogger(PartyService.class);
	@Resource
	private PartyRepository partyRepository;

	@Override
	public PartyRepository getRepository() {
		return partyRepository;
	}

    @Override
    public Specification<Party> buildSpecification(Class<Party> classz, Map<String, Object> searchParams, LinkType type) {
        // The classz argument is ignored; Party.class is always passed in its place.
        return SpecificationUtil.buildSpecification(Party.class, searchParams, type);
    }
}
