/*
 * A Spring service that gives User entities the generic domain operations of BaseDomainService
 * through the injected UserRepository. Search specifications come from SpecificationUtil, which
 * combines the search parameter map using the given LinkType.
 */
package live.jialing.structure.service;

import java.util.Map;

import javax.annotation.Resource;

import live.jialing.core.data.LinkType;
import live.jialing.core.service.BaseDomainService;
import live.jialing.core.service.GeneralService;
import live.jialing.data.util.SpecificationUtil;
import live.jialing.structure.domain.User;
import live.jialing.structure.repository.UserRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class UserService extends BaseDomainService<User, Long> implements GeneralService<User, Long> {

	private static Logger logger = LoggerFactory.getLogger(UserService.class);
	@Resource
	private UserRepository userRepository;

	@Override
	public UserRepository getRepository() {
		return userRepository;
	}

    @Override
    public Specification<User> buildSpecification(Class<User> classz, Map<String, Object> searchParams, LinkType type) {
        // The classz argument is not used; User.class is always passed in its place.
        return SpecificationUtil.buildSpecification(User.class, searchParams, type);
    }
}
